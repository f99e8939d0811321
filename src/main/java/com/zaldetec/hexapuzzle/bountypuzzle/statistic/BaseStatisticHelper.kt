/*
 * Sends one basic-info record through StatisticsManager, taking the function id and channel from
 * string resources and, from AppUtils, whether a version code has yet to be stored.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.statistic

import com.zaldetec.hexapuzzle.bountypuzzle.GameApplication
import com.zaldetec.hexapuzzle.bountypuzzle.R
import com.zaldetec.hexapuzzle.bountypuzzle.config.AppUtils
import com.cs.statistic.StatisticsManager

object BaseStatisticHelper {
    private const val TAG = "BaseStatisticHelper"

    /**
     * 上传基础信息统计
     */
    @JvmStatic
    fun uploadBasicInfo() {
        // This call is outside the try, so a missing app context propagates, while errors from the
        // statistics call are printed and swallowed.
        val context = GameApplication.requireAppContext()
        try {
            val statisticsManager = StatisticsManager.getInstance(context)
            statisticsManager.upLoadBasicInfoStaticData(
                context.getString(R.string.fungameplay_105function_id),
                context.getString(R.string.cfg_commerce_channel),
                false,
                false,
                "",
                AppUtils.isVersionCodeUnset,
                ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
