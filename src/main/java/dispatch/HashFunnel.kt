/*
 * A single shared instance of c_2 from Guava's hash package, with nothing added.
 */
package dispatch

object HashFunnel : com.google.common.hash.c_2()
