/*
 * Pairs an averaged and a latest buffer-health value, each divided by 1000.
 */
package io.dravoza.dna.core.media

data class BufferDetails internal constructor(val averageBufferHealth: Float,
                                              val sampledBufferHealth: Float)
