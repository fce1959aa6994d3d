package unnamed

import java.util.concurrent.Executor
import kotlinx.coroutines.ExecutorCoroutineDispatcherBase

class ExecutorDispatcher(override val executor: Executor) : ExecutorCoroutineDispatcherBase() {
    init {
        // Runs after the executor property is set from the constructor. It sets up how cancelled
        // scheduled tasks are handled.
        this.initFutureCancellation()
    }
}
