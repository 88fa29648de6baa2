// Stand-in for the vivo push SDK's exception: the app is not set up for vivo push.
package com.vivo.push.util

class VivoPushException(message: String) : Exception(message)
