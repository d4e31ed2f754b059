// Replacement for the translation library (not served): the Gson request body of the translation call.
package translation

object TranslationModels {
    class TranslationBody(val q: String?, val from: String?, val to: String?)
}
