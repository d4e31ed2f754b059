// Replacement for the translation library (not served): a header value, sent by @HeaderMap through toString().
package translation

class TranslationHeader(val value: String) {
    override fun toString() = value
}
