/*
 * Holds one process-wide Bus that carries SuspendData through a LiveData, so each observer gets
 * posted values on the main thread while its lifecycle owner is active.
 */
package base.core.common.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.caldalix.jckl.entity.SuspendData

/** The floating window's bus, and a null check. */
object SuspendUtils {
    class Bus {
        private val data = MutableLiveData<SuspendData>()

        fun observe(owner: LifecycleOwner, observer: (SuspendData) -> Unit) = data.observe(owner) { observer(it) }

        /**
         * postValue may be called from any thread; if several posts land before the main thread
         * runs, observers see only the last one.
         */
        fun post(value: SuspendData) = data.postValue(value)
    }

    private val bus = Bus()

    @JvmStatic
    fun eventBus(): Bus = bus

    @JvmStatic
    fun isNull(value: Any?): Boolean = value == null
}
