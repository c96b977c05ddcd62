/*
 * UNDEFINED_CONF_LABEL is the default for both configuration labels in SessionInformation.
 */
package io.dravoza.dna.core.context.config

private const val AUTHORIZATION_HEADER_KEY = "Authorization"

const val UNDEFINED_CONF_LABEL = "UNDEFINED"
