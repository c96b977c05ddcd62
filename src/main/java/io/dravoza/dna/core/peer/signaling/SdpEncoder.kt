/*
 * Converts between raw SDP text and a compact protobuf Sdp message, in both directions. encode
 * reads the SDP line by line and uses regexes to pick out the ICE ufrag, the ICE password, the
 * SHA-256 DTLS fingerprint and the UDP ICE candidates. It packs the fingerprint and the candidate
 * addresses into binary ByteStrings, and it rejects a result that lacks the ufrag, password or
 * fingerprint. decode rebuilds SDP text from the message, with one candidate line per stored
 * candidate. encodeIpAddress and decodeIpAddress share one layout: 4 or 16 address bytes, then a
 * 2-byte big-endian port, where the total size tells IPv4 from IPv6.
 */
package io.dravoza.dna.core.peer.signaling

import com.google.protobuf.ByteString
import io.dravoza.dna.core.utils.DefaultRandomService
import io.dravoza.dna.core.utils.RandomService
import io.dravoza.dna.core.utils.deleteLastChar
import io.dravoza.dna.core.utils.indexOfLast
import io.dravoza.dna.core.utils.putUnsignedByte
import io.dravoza.dna.core.utils.putUnsignedShort
import io.dravoza.dna.core.utils.unsignedByte
import io.dravoza.dna.core.utils.unsignedShort
import io.dravoza.dna.schemas.SignalingMessages
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

/**
 * randomService supplies the number that decode writes into the rebuilt SDP. enableIpv6 picks the
 * pattern that udpIceCandRegex uses, and that choice is fixed for the life of the instance.
 */
class SdpEncoder(
        private val randomService: RandomService = DefaultRandomService,
        enableIpv6: Boolean = true
) {
    companion object {

        private const val IPV6_REGEX = ""
        private const val IPV4_REGEX = ""
        private const val PORT_REGEX = "([0-9]{1,5})"
        private const val IPV4_ONLY_ICE_CANDIDATE = "^a=candidate:.* (?:udp|UDP) .* " +
                "([0-9]{1,3}(?:\\.[0-9]{1,3}){3}) $PORT_REGEX " +
                "typ ([a-zA-Z]+)(?: raddr ([0-9]{1,3}(?:\\.[0-9]{1,3}){3}) rport $PORT_REGEX)?.*(\\r)?"
        private const val ALL_ICE_CANDIDATE = ""

        private const val IPV4_PART_COUNT = 4
        private const val IPV6_PART_COUNT = 8
        /**
         * Each size is the address bytes plus a 2-byte port: 4+2 and 16+2. decodeIpAddress uses
         * these capacities alone to tell the two families apart.
         */
        private const val IPV4_ENCODED_SIZE = 6
        private const val IPV6_ENCODED_SIZE = 18

    }

    private val iceUfragRegex = Regex("^a=ice-ufrag:(.+)")
    private val icePwdRegex = Regex("")
    /**
     * This needs exactly 32 uppercase hex pairs, so encodeFingerprint always receives 32 bytes,
     * and a lowercase fingerprint line matches nothing and is skipped.
     */
    private val fingerprintRegex = Regex("^a=fingerprint:sha-256 ([A-F0-9]{2}(?::[A-F0-9]{2}){31})")
    private val udpIceCandRegex = Regex(if(enableIpv6) ALL_ICE_CANDIDATE else IPV4_ONLY_ICE_CANDIDATE)

    /**
     * Within a line, the first matching branch wins. A later ufrag, password or fingerprint line
     * overwrites an earlier one, while candidates accumulate in SDP order. Any exception thrown
     * while parsing is wrapped together with the raw SDP.
     */
    fun encode(rawSdp: String): SignalingMessages.Sdp {
        if (rawSdp.isBlank()) {
            throw SdpEncodingException("Trying to encode blank sdp")
        }

        var sdpBuilder = SignalingMessages.Sdp.newBuilder()

        try {
            rawSdp.replace("", "").split("\n").forEach { line ->
                when {
                    line.isBlank() -> return@forEach
                    // A MatchResult's groups always include group 0, so the condition is true
                    // exactly when the regex matches somewhere in the line. The regex then runs a
                    // second time to read the values.
                    iceUfragRegex.find(line)?.let { it.groups.isNotEmpty() } ?: false -> {
                        sdpBuilder.iceUfrag = iceUfragRegex.find(line)!!.groupValues[1]
                    }
                    icePwdRegex.find(line)?.let { it.groups.isNotEmpty() } ?: false -> {
                        sdpBuilder.icePwd = icePwdRegex.find(line)!!.groupValues[1]
                    }
                    fingerprintRegex.find(line)?.let { it.groups.isNotEmpty() } ?: false -> {
                        sdpBuilder.dtlsFingerprint = encodeFingerprint(fingerprintRegex.find(line)!!.groupValues[1])
                    }
                    udpIceCandRegex.find(line)?.let { it.groups.isNotEmpty() } ?: false -> {
                        val udpIceCand = udpIceCandRegex.find(line)!!
                        buildIceCandidate {
                            globalAddress = encodeIpAddress(
                                    udpIceCand.groupValues[1],
                                    udpIceCand.groupValues[2]
                            )
                            code = sdpStringToIceCode(udpIceCand.groupValues[3])
                            // Group 4 is null when the candidate has no raddr/rport part, and
                            // localAddress is then left unset.
                            udpIceCand.groups[4]?.let { g ->
                                localAddress = encodeIpAddress(
                                        g.value,
                                        udpIceCand.groupValues[5]
                                )
                            }
                        }.let { sdpBuilder.addIceCandidates(it) }
                    }
                    else -> return@forEach
                }
            }
        } catch (e: Exception) {
            throw SdpEncodingException("Impossible to encode SDP for unknown reason", "raw:$rawSdp", e)
        }

        // Protobuf string and bytes fields default to empty, so an empty value here means no line
        // matched. Candidates are not required at this point, even though decode refuses a message
        // without them.
        if (sdpBuilder.iceUfrag.isEmpty()) {
            throw SdpEncodingException("Trying to encode invalid sdp, IceUfrag missing", "Invalid sdp: $rawSdp")
        } else if (sdpBuilder.icePwd.isEmpty()) {
            throw SdpEncodingException("Trying to encode invalid sdp, IcePwd missing", "Invalid sdp: $rawSdp")
        } else if (sdpBuilder.dtlsFingerprint.isEmpty()) {
            throw SdpEncodingException("Trying to encode invalid sdp, missing DtlsFingerPrint", "Invalid sdp: $rawSdp")
        }

        return sdpBuilder.build()
    }

    /**
     * Returns null instead of throwing when any of the three required fields is empty or when
     * there are no candidates.
     */
    fun decode(type: SignalingMessages.ConnectionMessage.Type, encodedSdp: SignalingMessages.Sdp): String? {
        if (encodedSdp.iceUfrag.isEmpty()) {
            return null
        } else if (encodedSdp.icePwd.isEmpty()) {
            return null
        } else if (encodedSdp.dtlsFingerprint.isEmpty()) {
            return null
        } else if (encodedSdp.iceCandidatesCount == 0) {
            return null
        }

        var decodedSdp = StringBuilder(300)
                .append("")
                .append("").append(abs(randomService.nextInt())).append("")
                .append("")
                .append("")
                .append("a=group:BUNDLE data\n")
                .append("a=msid-semantic: WMS\n")
                .append("")
                .append("")


        encodedSdp.iceCandidatesList.forEachIndexed { index, iceCandidate ->
            with(iceCandidate) {

                // The block runs only for 6- or 18-byte addresses. For any other size nothing is
                // written for this candidate, but the newline below is still appended.
                decodeIpAddress(globalAddress) { addressOnly, portOnly ->
                    decodedSdp.apply {
                        append("a=candidate:").append(index)
                        append(" ").append("1")
                        append(" ").append("udp")

                        append(" ").append(1 + index)
                        append(" ").append(addressOnly).append(" ").append(portOnly)

                        append("")
                                .append(iceCodeToSdpString(code))
                                .apply {
                                    // raddr/rport are written only when encode stored a non-empty
                                    // local address.
                                    iceCandidate.localAddress
                                            ?.takeIf { !it.isEmpty }
                                            ?.let { localAddress ->
                                                decodeIpAddress(localAddress) { raddr, rport ->
                                                    append(" raddr ").append(raddr).append(" rport ").append(rport)
                                                }
                                            }

                                }
                    }
                }

                decodedSdp.append('\n')

            }
        }

        decodedSdp.append("a=ice-ufrag:").append(encodedSdp.iceUfrag).append('\n')
                .append("").append(encodedSdp.icePwd).append('\n')
                .append("a=fingerprint:sha-256 ").append(decodeFingerprint(encodedSdp.dtlsFingerprint)).append('\n')
                .append("a=setup:").append(if (type == SignalingMessages.ConnectionMessage.Type.OFFER) "actpass" else "active").append('\n')
                .append("a=mid:data\n")
                .append("a=sctpmap:5000 webrtc-datachannel 1024\n")

        return decodedSdp.toString()
    }

    /**
     * Each colon-separated pair is parsed as hex into one byte ("AB:01" gives 0xAB 0x01), and the
     * buffer is sized to the number of pairs. rewind is needed because copyFrom reads from the
     * current position, which the fold left at the end.
     */
    private fun encodeFingerprint(dtlsFingerprint: String): ByteString {
        val array = dtlsFingerprint
                .split(":")
                .dropLastWhile { it.isEmpty() }

        return array.fold(ByteBuffer.allocate(array.size)) { buffer, byteHex ->
            buffer.putUnsignedByte(Integer.parseInt(byteHex, 16))
        }.run {
            rewind()
            ByteString.copyFrom(this)
        }
    }

    private fun decodeFingerprint(dtlsFingerprint: ByteString): String {
        // Reserves three characters per byte, and deleteLastChar drops the final appended
        // character.
        return StringBuilder(dtlsFingerprint.size() * 3).apply {
            dtlsFingerprint.forEach { it ->
                append(String.format("", it))
            }
            deleteLastChar()
        }.toString()
    }

    internal fun encodeIpAddress(ipAddress: String, port: String): ByteString {
        val buffer: ByteBuffer

        // An address with no '.' is treated as IPv6. If it has no ':' either, the address itself
        // becomes the exception message.
        if (ipAddress.indexOf('.') < 0) {
            if (ipAddress.indexOf(':') < 0) {
                throw IllegalArgumentException(ipAddress)
            }
            val partList = ipAddress.split(':').toMutableList()
            // Leading and trailing empty parts come from "::" at an edge, so "::1" splits to ["",
            // "", "1"] and is trimmed to ["", "1"], which leaves a single empty part for the zero
            // run.
            if (partList.isNotEmpty() && partList[0].isEmpty()) {
                partList.removeAt(0)
            }
            if (partList.isNotEmpty() && partList[partList.indexOfLast].isEmpty()) {
                partList.removeAt(partList.indexOfLast)
            }

            buffer = ByteBuffer.allocate(IPV6_ENCODED_SIZE).order(ByteOrder.BIG_ENDIAN)
            partList.forEach {
                if (it.isEmpty()) {
                    // an empty part marks the "::" run of zero groups
                    buffer.position(buffer.position() + (IPV6_PART_COUNT - partList.size + 1) * 2)
                } else {
                    buffer.putUnsignedShort(Integer.parseInt(it, 16))
                }
            }
        } else {

            buffer = ByteBuffer.allocate(IPV4_ENCODED_SIZE).order(ByteOrder.BIG_ENDIAN)
            ipAddress.split('.').forEach {
                // Each dotted part is parsed as decimal into one unsigned byte.
                buffer.putUnsignedByte(Integer.parseInt(it, 10))
            }
        }

        // The port always follows the address as two big-endian bytes, so 50000 becomes 0xC3 0x50.
        // rewind lets copyFrom take the whole buffer from position 0.
        buffer.putUnsignedShort(Integer.parseInt(port))
        buffer.rewind()
        return ByteString.copyFrom(buffer)
    }

    /**
     * Null, empty or unexpectedly sized input calls nothing. Otherwise the address is printed and
     * the port is read next, because the buffer position has already advanced past the address
     * bytes. IPv6 groups come out in hex without zero compression, as in fe80:0:0:0:0:0:0:1.
     */
    internal fun decodeIpAddress(encodedIpAddress: ByteString?, block: (String, Int) -> Unit) {

        if (encodedIpAddress != null && !encodedIpAddress.isEmpty) {

            encodedIpAddress.asReadOnlyByteBuffer().order(ByteOrder.BIG_ENDIAN).run {
                val ipAddress = when (capacity()) {
                    IPV4_ENCODED_SIZE -> {
                        StringBuilder().apply {
                            repeat(IPV4_PART_COUNT) {
                                append(unsignedByte()).append('.')
                            }
                            deleteLastChar()
                        }
                    }
                    IPV6_ENCODED_SIZE -> {
                        StringBuilder().apply {
                            repeat(IPV6_PART_COUNT) {
                                append(unsignedShort().toString(16)).append(':')
                            }
                            deleteLastChar()
                        }
                    }
                    else -> null
                }?.toString()

                ipAddress?.let { block(ipAddress, unsignedShort()) }
            }
        }
    }

    /**
     * Every code other than SRFLX is written as host.
     */
    private fun iceCodeToSdpString(iceCode: SignalingMessages.IceCandidate.IceCode) = when (iceCode) {
        SignalingMessages.IceCandidate.IceCode.SRFLX -> ""
        else -> "host"
    }

    /**
     * Every type string other than the single one mapped to SRFLX yields HOST.
     */
    private fun sdpStringToIceCode(code: String) = when (code) {
        "" -> SignalingMessages.IceCandidate.IceCode.SRFLX
        else -> SignalingMessages.IceCandidate.IceCode.HOST
    }

    /**
     * Returns the builder itself, not a built message, and encode passes that builder straight to
     * addIceCandidates.
     */
    private fun buildIceCandidate(block: SignalingMessages.IceCandidate.Builder.() -> Unit) =
            SignalingMessages.IceCandidate.newBuilder().apply { block() }

}
