/*
 * Carries an HTTP status code alongside the message of a failed request.
 */
package com.ixtenix.inventory.navidad.o7.services

class HttpException(val statusCode: Int, message: String) : java.lang.Exception(message)
