/*
 * Robolectric tests of TaggedHolder(14) reading ID3 metadata from an extractor input, and of
 * TaggedHolder(0) building a FlagSet. tag writes minimal tags so that each case knows its exact
 * byte sizes and positions.
 */
package app.analytics

import android.net.Uri
import com.google.android.exoplayer2.extractor.DefaultExtractorInput
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.metadata.id3.Id3Decoder
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.util.FlagSet
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    // An ID3v2.4 tag of UTF-8 text frames, each size small enough for one synchsafe byte.
    private fun tag(vararg frames: String): ByteArray {
        var body = ByteArray(0)
        for (frame in frames) {
            // A frame spec reads id=text: the first four characters are the id, and the text after
            // = follows one encoding byte.
            val text = byteArrayOf(3) + frame.substring(5).toByteArray()
            // A frame is the id, four size bytes with only the last one set, two flag bytes, then
            // the text; TIT2=Song gives a 5-byte text and a 15-byte frame.
            body += frame.take(4).toByteArray() + byteArrayOf(0, 0, 0, text.size.toByte(), 0, 0) + text
        }
        // A ten-byte header ends in the body size, so tag("TIT2=Song", "TPE1=Band") is 10 + 2 × 15
        // = 40 bytes.
        return "ID3".toByteArray() + byteArrayOf(4, 0, 0, 0, 0, 0, body.size.toByte()) + body
    }

    private fun input(bytes: ByteArray) =
        DefaultExtractorInput(ByteArrayDataSource(bytes).apply { open(DataSpec(Uri.EMPTY)) }, 0, bytes.size.toLong())

    /**
     * Frames become id=value strings, and a null result stays null.
     */
    private fun read(input: ExtractorInput, filter: Id3Decoder.FramePredicate? = null) = TaggedHolder(14).readMetadata(input, filter)
        ?.let { m -> (0 until m.length()).map { (m[it] as TextInformationFrame).run { "$id=${values[0]}" } } }

    @Test
    fun firstOfBackToBackTagsIsRead() {
        val first = tag("TIT2=Song", "TPE1=Band")
        val second = tag("TIT2=Other")
        val input = input(first + second + "audio".toByteArray())
        assertEquals(listOf("TIT2=Song", "TPE1=Band"), read(input))
        // Only the first tag's frames come back, yet the peek position has passed both tags: 40 +
        // 26 = 66 bytes, just before the audio.
        assertEquals((first.size + second.size).toLong(), input.peekPosition)
    }

    @Test
    fun inputWithoutTagGivesNull() {
        // A header that is not ID3, and input shorter than a header.
        for (text in listOf("not an id3 tag", "ID3")) {
            val input = input(text.toByteArray())
            assertNull(read(input))
            // Nothing is consumed when no tag is found.
            assertEquals(0L, input.peekPosition)
        }
    }

    @Test
    fun rejectedFramesAreDropped() {
        val noArtist = Id3Decoder.FramePredicate { _, a, b, c, d -> "" + a.toChar() + b.toChar() + c.toChar() + d.toChar() != "TPE1" }
        assertEquals(listOf("TIT2=Song"), read(input(tag("TIT2=Song", "TPE1=Band")), noArtist))
    }

    @Test
    fun flagSetHoldsOnlyIncludedFlags() {
        val holder = TaggedHolder(0)
        // The last false leaves the earlier true in place.
        for ((flag, include) in listOf(1 to true, 3 to false, 5 to true, 1 to false)) holder.applyFlag(flag, include)
        val flags = (holder.value as FlagSet.Builder).build()
        // Sorted, because the check must not depend on the order FlagSet keeps.
        assertEquals(listOf(1, 5), (0 until flags.size()).map { flags.get(it) }.sorted())
    }
}
