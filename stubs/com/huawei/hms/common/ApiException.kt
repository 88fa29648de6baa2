// Stand-in for HMS's ApiException: a failed HMS call.
package com.huawei.hms.common

class ApiException(message: String) : Exception(message)
