/*
 * Sets and clears AlarmManager alarms that deliver a reminder id to AlarmReceiver at the
 * reminder's hour and minute, in the device's time zone. arm always cancels first, so calling it
 * again after any edit leaves only the alarms the current schedule needs. cancel clears all eight
 * slots, whatever schedule armed them.
 */
package com.caldedor.utils

import android.app.AlarmManager
import android.app.AlarmManager.RTC_WAKEUP
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.ReminderSchedule
import com.caldedor.receiver.AlarmReceiver
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Inexact AlarmManager alarms for a reminder's time trigger. Each reminder owns request codes
 * id * 8 + 0..7: 0 for a single alarm, 1..7 for the SPECIFIC_DAYS weekday alarms.
 */
object ReminderAlarms {

    /** Replaces the reminder's alarms: none when it is paused or has no time trigger. */
    fun arm(context: Context, r: Reminder) {
        // Clearing all slots first means that switching, for example, from SPECIFIC_DAYS to DAILY
        // leaves no stray weekday alarms behind.
        cancel(context, r.id)
        if (!r.isActive || r.triggerHour < 0) return
        val am = context.getSystemService(AlarmManager::class.java)
        val zone = ZoneId.systemDefault()
        val now = ZonedDateTime.now(zone)
        val time = LocalTime.of(r.triggerHour, r.triggerMinute)
        fun day(ms: Long) = Instant.ofEpochMilli(ms).atZone(zone).toLocalDate()
        // millis turns a date plus the trigger time into epoch ms. next walks forward from today,
        // so an 08:30 trigger asked at 10:00 skips today and starts checking tomorrow.
        fun millis(d: LocalDate) = d.atTime(time).atZone(zone).toInstant().toEpochMilli()
        // First trigger time after now on a day that [due] accepts.
        fun next(due: (LocalDate) -> Boolean) = millis(generateSequence(now.toLocalDate()) { it.plusDays(1) }
            .first { millis(it) > now.toInstant().toEpochMilli() && due(it) })
        val dayMs = AlarmManager.INTERVAL_DAY
        when (r.schedule) {
            ReminderSchedule.DAILY -> am.setRepeating(RTC_WAKEUP, next { true }, dayMs, pi(context, r.id, 0))
            // Due days fall an even number of calendar days after the creation date. Example:
            // created today with 08:30 already past, tomorrow is day 1 (odd), so the first alarm
            // is the day after, then every 2 days.
            ReminderSchedule.ALTERNATE_DAYS -> am.setRepeating(RTC_WAKEUP,
                next { ChronoUnit.DAYS.between(day(r.createdAt), it) % 2 == 0L }, 2 * dayMs, pi(context, r.id, 0))
            // activeDays is a comma list of ISO weekdays (1 Monday to 7 Sunday). Blanks,
            // non-numbers and values outside 1..7 are dropped. Each weekday gets its own slot and
            // a 7-day repeat, so "1,3,5" arms slots 1, 3 and 5.
            ReminderSchedule.SPECIFIC_DAYS -> r.activeDays.split(",").mapNotNull { it.trim().toIntOrNull() }
                .filter { it in 1..7 }.forEach { wd ->
                    am.setRepeating(RTC_WAKEUP, next { it.dayOfWeek.value == wd }, 7 * dayMs, pi(context, r.id, wd))
                }
            ReminderSchedule.ONE_TIME -> {
                // A specificDate below 0 means the next occurrence of the time. Otherwise only the
                // calendar day of specificDate is used, at the trigger time.
                val at = if (r.specificDate < 0) next { true } else millis(day(r.specificDate))
                // A time that has already passed sets nothing, so a one-time reminder dated
                // earlier stays unarmed.
                if (at > System.currentTimeMillis()) am.set(RTC_WAKEUP, at, pi(context, r.id, 0))
            }
        }
    }

    /**
     * Cancelling matches on request code and intent target, not on the extra. So this clears slots
     * 0..7 whichever schedule armed them.
     */
    fun cancel(context: Context, id: Long) {
        val am = context.getSystemService(AlarmManager::class.java)
        (0..7).forEach { am.cancel(pi(context, id, it)) }
    }

    /**
     * The request code is id * 8 + slot; for example, id 3 with slot 5 gives 29. The product is
     * narrowed to Int.
     */
    private fun pi(context: Context, id: Long, slot: Int) = PendingIntent.getBroadcast(
        context, (id * 8 + slot).toInt(),
        Intent(context, AlarmReceiver::class.java).putExtra(AlarmReceiver.EXTRA_REMINDER_ID, id),
        PendingIntent.FLAG_IMMUTABLE
    )
}
