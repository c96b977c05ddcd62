/*
 * Holds configuration labels and native settings; nativeConf defaults to NativeConf() when
 * omitted.
 */
package io.dravoza.dna.core.context.loader

class InjectedConf(
    val peerAgentConfLabel: String,
    val sdkConfLabel: String,
    val nativeConf: NativeConf = NativeConf()
)
