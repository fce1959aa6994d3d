package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Lock-free lazy creation. If another thread installs a scope first, the retry returns that one.
 */
tailrec fun getLifecycleScope(lifecycle: Lifecycle): LifecycleScope {
    val lifecycleCoroutineScopeImpl = lifecycle.mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
    if (lifecycleCoroutineScopeImpl != null) {
        return lifecycleCoroutineScopeImpl
    }
    // SupervisorJob keeps one failing child from cancelling its siblings.
    val lifecycle2 = LifecycleCoroutineScopeImpl(lifecycle, SupervisorJob() + Dispatchers.Main.immediate)
    return if (lifecycle.mInternalScopeRef.compareAndSet(null, lifecycle2)) {
        // Only the thread that wins the compareAndSet registers, so the scope observes the
        // lifecycle once.
        lifecycle2.register()
        lifecycle2
    } else {
        getLifecycleScope(lifecycle)
    }
}
