package io.dravoza.dna.core.stream.hls

import io.dravoza.dna.core.utils.copyInto
import io.dravoza.dna.core.utils.startIndexOfNextLine

internal class MainManifestProcessor(
    private val absoluteUrlLineProcessor: LineProcessor,
    private val ignoreLineProcessor: LineProcessor
) : ManifestProcessor {

    override fun processManifest(manifest: String): String {
        var currentIndex = 0
        var nextFragmentIndex = 0
        val rewriterBuilder = StringBuilder(manifest.length)

        while (currentIndex < manifest.length) {
            when {
                httpOrHttps(manifest, currentIndex) -> {
                    // Flush the unchanged text since the last handled line before the processor
                    // writes its own version of this line.
                    manifest.copyInto(rewriterBuilder, nextFragmentIndex, currentIndex)
                    nextFragmentIndex = absoluteUrlLineProcessor.processLine(rewriterBuilder, manifest, currentIndex)
                    currentIndex = nextFragmentIndex
                }
                isLatencyTagAtPosition(manifest, currentIndex) -> {
                    manifest.copyInto(rewriterBuilder, nextFragmentIndex, currentIndex)
                    nextFragmentIndex = ignoreLineProcessor.processLine(rewriterBuilder, manifest, currentIndex)
                    currentIndex = nextFragmentIndex
                }
                else -> currentIndex = manifest.startIndexOfNextLine(currentIndex)
            }
        }

        // Nothing was rewritten: hand back the original manifest
        return if (nextFragmentIndex == 0 && currentIndex >= manifest.length) {
            manifest
        } else {
            manifest.copyInto(rewriterBuilder, nextFragmentIndex, currentIndex)
            rewriterBuilder.toString()
        }
    }
}
