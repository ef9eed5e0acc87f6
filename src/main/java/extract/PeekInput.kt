package extract

import java.io.EOFException

// Input bytes read ahead from peekOffset without being consumed.
class PeekInput(private val data: ByteArray) {
    var peekOffset = 0

    fun peekFully(buffer: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        if (!advancePeek(length, allowEndOfInput)) return false
        System.arraycopy(data, peekOffset - length, buffer, offset, length)
        return true
    }

    // Too few bytes throw, but allowEndOfInput at the very end gives false.
    fun advancePeek(length: Int, allowEndOfInput: Boolean): Boolean {
        if (length > data.size - peekOffset) {
            if (allowEndOfInput && peekOffset == data.size) return false
            throw EOFException()
        }
        peekOffset += length
        return true
    }
}
