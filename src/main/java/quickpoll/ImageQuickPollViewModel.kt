package quickpoll

import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions

/**
 * The pictures of an image poll's options, in the options' order, for the full-screen pager that
 * a tap on one of them opens.
 */
class ImageQuickPollViewModel(private val question: DsApiQuestionWithOptions) {
    /**
     * The addresses of the options' pictures. Each option has one picture, which the pager fits
     * to its width (the screen's).
     */
    @Suppress("UNUSED_PARAMETER")
    fun getImages(width: Int): List<String> = question.options.orEmpty().mapNotNull { it.image?.url }
}
