package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine

public open class ChannelActorScope<E>(parentContext: CoroutineContext,
                                        channel: Channel<E>,
                                        active: Boolean) :
        ChannelCoroutine<E>(parentContext, channel, active), ActorScope<E> {

    /**
     * The channel always gets a CancellationException or null: a null cause stays null, and any
     * other failure is wrapped with the real error kept as its cause.
     */
    override fun onCancelling(cause: Throwable?) {
        when (cause) {
            null -> null
            is CancellationException -> cause
            else -> CancellationException("${this.classSimpleName} was cancelled", cause)
        }.let {
            _channel.cancel(it)
        }
    }

    protected override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        // Returning true marks the failure as handled after it is reported through the context.
        return true
    }
}
