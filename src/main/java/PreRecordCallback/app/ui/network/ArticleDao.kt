package PreRecordCallback.app.ui.network

import com.caldalix.jckl.entity.DataModel

/** Pages through every article row the app ships (DataModel's lists, in their order). */
object ArticleDao {
    @JvmStatic
    fun queryPage(offset: Int, limit: Int): List<DataModel> {
        val rows = DataModel.getData1() + DataModel.getData2() + DataModel.getData3() +
            DataModel.getData4() + DataModel.getData5() + DataModel.getData6()
        return rows.drop(offset).take(limit)
    }
}
