// Stand-in for the shrunk EventBus under the names that the code calls: d() is getDefault() and
// g(event) is post(event). It hands on to the real EventBus, so that a host can subscribe.
package a9

import org.greenrobot.eventbus.EventBus

object c_2 {
    fun d(): c_2 = this

    fun g(event: Any) = EventBus.getDefault().post(event)
}
