package com.caldedor.ui

/**
 * Unchecked cast with no Kotlin function-arity check: `as` to a @Composable function type throws
 * ClassCastException for a ComposableLambdaImpl, a cast to a type parameter does not.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any.unsafeCast(): T = this as T
