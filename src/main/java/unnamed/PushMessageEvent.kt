package unnamed

/** Posted on EventBus when a push message arrives. */
class PushMessageEvent(val title: String?)
