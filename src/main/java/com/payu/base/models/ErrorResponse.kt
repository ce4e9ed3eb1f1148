package com.payu.base.models

/** An error the checkout reports to its listener. */
class ErrorResponse(var errorCode: Int? = null, var errorMessage: String? = null)
