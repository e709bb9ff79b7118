/*
 * Holds either a success value or a Throwable failure; the covariant Nothing parameters let
 * Success or Failure stand in for any Result.
 */
package com.garlevio.android.voicestorm

sealed class Result<out S, out F : Throwable> {
    data class Success<out S>(val value: S) : Result<S, Nothing>()
    data class Failure<out F : Throwable>(val failure: F) : Result<Nothing, F>()

    companion object {
        fun <S> success(value: S): Success<S> {
            return Success(value)
        }

        fun <F : Throwable> failure(exception: F): Failure<F> {
            return Failure(exception)
        }
    }
}
