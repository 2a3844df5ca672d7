/*
 * Stand-in for libmg20pbase.so, the native part of the Migu billing SDK (com.migu.sdk.api).
 * HNApplication loads it at start; the app declares no native methods, so the library is empty.
 */
