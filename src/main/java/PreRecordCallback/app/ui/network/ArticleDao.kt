package PreRecordCallback.app.ui.network

import com.caldalix.jckl.entity.DataModel

/** Pages through every article row the app ships (DataModel's lists, in their order). */
object ArticleDao {
    @JvmStatic
    fun queryPage(offset: Int, limit: Int): List<DataModel> {
        val rows = DataModel.getHomeArticles() + DataModel.getEndangeredFish() + DataModel.getSurvivalTips() +
            DataModel.getFirstAidGuide() + DataModel.getGearKnowledge() + DataModel.getFishingTips()
        // The list is rebuilt on every call. An offset past the end gives an empty list, and a
        // negative offset or limit throws.
        return rows.drop(offset).take(limit)
    }
}
