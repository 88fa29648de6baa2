/*
 * Integer event code posted on EventBus; init posts REGISTED after vendor selection.
 */
package app.push

class PushCode {

    var code = 0

    companion object Factory {
        fun create(code: Int): PushCode {
            val pushCode = PushCode()
            pushCode.code = code
            return pushCode
        }

        const val REGISTED: Int = 100
    }
}
