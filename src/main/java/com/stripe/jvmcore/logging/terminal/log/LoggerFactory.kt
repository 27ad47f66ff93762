/*
 * Wraps java.util.logging and names each logger after the requesting class's fully qualified Java
 * name; Logger forwards only info messages.
 */
package com.stripe.jvmcore.logging.terminal.log

import javax.inject.Inject
import kotlin.reflect.KClass

class LoggerFactory @Inject constructor() {
    fun create(type: KClass<*>): Logger = Logger(java.util.logging.Logger.getLogger(type.java.name))
}

class Logger(private val logger: java.util.logging.Logger) {
    fun info(message: String) = logger.info(message)
}
