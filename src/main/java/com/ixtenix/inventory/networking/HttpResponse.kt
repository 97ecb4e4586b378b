/*
 * Status code plus body; makeGetRequest sets the body only for code 200.
 */
package com.ixtenix.inventory.networking

class HttpResponse(val body: String?, val code: Int)
