/*
 * Dagger qualifiers; ForApplication marks the application Context bound into components.
 */
package com.stripe.jvmcore.dagger

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Aidl

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ForApplication
