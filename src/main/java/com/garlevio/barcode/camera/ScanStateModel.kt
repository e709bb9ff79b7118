package com.garlevio.barcode.camera

/**
 * Whether the scanner is looking for a code (DETECTING) or holds one it is working on
 * (DETECTED); only while detecting are codes from the camera taken.
 */
class ScanStateModel {
    enum class State { DETECTING, DETECTED }

    var state: State = State.DETECTING
        private set

    fun setState(state: State) {
        this.state = state
    }
}
