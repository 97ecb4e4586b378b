/*
 * A failed network request that keeps its numeric status code with the message.
 */
package com.a11.compliance.api.service.networking

class HttpException(val statusCode: Int, message: String) : Exception(message)
