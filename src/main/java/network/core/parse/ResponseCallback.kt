package network.core.parse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Names the type a reply is parsed into: subclass it as `object : ResponseCallback<T>() {}`. */
abstract class ResponseCallback<T> {
    /**
     * T is read from the direct superclass of an anonymous subclass. A subclass that gives no type
     * argument has a plain Class there and the cast throws.
     */
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
