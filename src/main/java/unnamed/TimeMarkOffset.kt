package unnamed

import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import kotlin.time.TimeMark

@ExperimentalTime
class TimeMarkOffset(val mark: TimeMark, val offset: Duration) : TimeMark() {
    /**
     * With 10s elapsed on mark and an offset of 3s, this reports 7s. plus(2s) then gives 5s.
     */
    override fun elapsedNow(): Duration = mark.elapsedNow() - offset

    override fun plus(duration: Duration): TimeMark =
            TimeMarkOffset(mark, offset + duration)
}
