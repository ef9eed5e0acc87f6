package id3

import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.id3.Id3Decoder

// Keeps the frames it is true for: evaluate(majorVersion, id0, id1, id2, id3).
typealias FrameFilter = Id3Decoder.FramePredicate

// Decodes a whole ID3 tag, header included; a null filter keeps every frame.
class Id3TagDecoder(private val frameFilter: FrameFilter?) {
    fun decode(length: Int, data: ByteArray): Metadata? = Id3Decoder(frameFilter).decode(data, length)
}
