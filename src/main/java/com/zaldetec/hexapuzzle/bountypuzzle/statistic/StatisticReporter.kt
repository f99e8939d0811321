/*
 * Builds one fixed-position statistics record per call and uploads it through StatisticsManager on
 * a fresh thread, so the caller never waits on device lookups or the upload. reportStatistic
 * captures the application context and its five strings; StatisticUploadThread.run assembles the
 * record and hands it to upLoadStaticData. Threads are not pooled: every call starts its own.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.statistic

import android.content.Context
import com.zaldetec.hexapuzzle.bountypuzzle.GameApplication
import com.zaldetec.hexapuzzle.bountypuzzle.R
import com.zaldetec.hexapuzzle.bountypuzzle.config.AppUtils
import com.cs.statistic.StatisticsManager
import com.fungameplay.gamesdk.common.common.Machine

object StatisticReporter {
    /**
     * The version number leads every record and the separator joins every field; changing either
     * changes the shape the receiver parses.
     */
    private var protocolVersion = 103
    private var fieldSeparator = "||"

    /**
     * Report statistic data
     *
     * @param statisticObject 统计的对象
     * @param entrance   入口
     * @param opcode     操作码
     * @param tabSort    节sort
     */
    @JvmStatic
    fun reportStatistic(
        opcode: String,
        statisticObject: String,
        entrance: String,
        tabSort: String,
        remark: String
    ) {
        val context = GameApplication.requireAppContext()

        // Argument order differs from reportStatistic's own: statisticObject precedes opcode to
        // match the constructor, and swapping them would put each value in the other's record
        // field.
        StatisticUploadThread(
            context,
            statisticObject,
            opcode,
            entrance,
            tabSort,
            remark
        )
            .start()
    }

    /**
     * Keeps the arguments as fields so run can read them on the new thread; the context is the
     * application one, so holding it does not keep any activity alive.
     */
    internal class StatisticUploadThread(
        private val context: Context, private val statisticObject: String,
        private val opcode: String, private val entrance: String, private val tabSort: String,
        private val remark: String
    ) : Thread() {

        override fun run() {
            // Fields are joined by "||" at fixed positions. Consecutive separators keep empty
            // fields in place, so adding or removing one shifts every later field. The record
            // reads 103||<device id>||<user id>||0||<time>||… and ends with ||<remark>||.
            val buffer = StringBuffer()
            // Counting from 1 at the version, fields 11–14 are empty, 15 is the function id, 16
            // the object, 17 the opcode, 18 the constant "1", 19 the entrance, 20 the tab sort,
            // 21–23 empty and 24 the remark; all lookups here run on the upload thread.
            buffer.append(protocolVersion)
                .append(fieldSeparator).append(Machine.getDeviceId(context))
                .append(fieldSeparator).append(StatisticsManager.getUserId(context))
                .append(fieldSeparator).append(0)
                .append(fieldSeparator).append(AppUtils.currentTimeString)
                .append(fieldSeparator).append(Machine.getCountryFromSim(context))
                .append(fieldSeparator).append(context.getString(R.string.cfg_commerce_channel))
                .append(fieldSeparator).append(Machine.getAppVersion(context))
                .append(fieldSeparator).append(Machine.getVersionName(context))
                .append(fieldSeparator).append(StatisticsManager.getGoogleAdID(context))
                .append(fieldSeparator).append(fieldSeparator)
                .append(fieldSeparator).append(fieldSeparator)
                .append(fieldSeparator).append(context.getString(R.string.fungameplay_103function_id))
                .append(fieldSeparator).append(statisticObject)
                .append(fieldSeparator).append(opcode)
                .append(fieldSeparator).append("1")
                .append(fieldSeparator).append(entrance)
                .append(fieldSeparator).append(tabSort)
                .append(fieldSeparator).append(fieldSeparator)
                .append(fieldSeparator)
                .append(fieldSeparator).append(remark)
                .append(fieldSeparator)
            // Upload uses the same application context captured when reportStatistic started this
            // thread.
            StatisticsManager.getInstance(context)
                .upLoadStaticData(buffer.toString())
        }
    }
}
