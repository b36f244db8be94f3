// Stand-in for MaskedTextChangedListener of redmadrobot's input-mask-android (com.redmadrobot:input-mask-android):
// not the real library, a small working replacement for phone masks. In a format such as
// "+7 ([000]) [000]-[00]-[00]" each character in square brackets is a place for one digit, every other
// character is written as it is. While the user types, the field's text is rewritten to fit the mask (literal
// characters are put in, typed ones that match them are taken as them, other non-digits are dropped, digits
// beyond the mask are cut off; when typing, the literals after the last digit are completed) and the
// ValueListener is told whether every digit place is filled, the digits alone and the formatted text.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.lang.ref.WeakReference

open class MaskedTextChangedListener(
    primaryFormat: String,
    field: EditText,
    private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    /** One element of the mask: a literal character, or (null) a place for a digit. */
    private val mask: List<Char?> = parse(primaryFormat)
    private val field = WeakReference(field)

    private var afterText = ""
    private var caretPosition = 0
    private var formatting = false

    /** The mask with a 0 in each digit place, e.g. "+7 (000) 000-00-00" (usable as a hint). */
    fun placeholder(): String = mask.joinToString("") { (it ?: '0').toString() }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, cursorPosition: Int, before: Int, count: Int) {
        if (formatting) return
        val isDeletion = before > 0 && count == 0
        val result = format(text?.toString() ?: "", if (isDeletion) cursorPosition else cursorPosition + count, count > 0)
        afterText = result.text
        caretPosition = result.caret
        valueListener?.onTextChanged(result.complete, result.extracted, result.text)
    }

    override fun afterTextChanged(edit: Editable?) {
        if (formatting || edit == null) return
        formatting = true
        edit.replace(0, edit.length, afterText)
        field.get()?.setSelection(caretPosition.coerceIn(0, edit.length))
        formatting = false
    }

    private class Result(val text: String, val caret: Int, val extracted: String, val complete: Boolean)

    private fun format(text: String, caret: Int, autocomplete: Boolean): Result {
        val out = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        var newCaret = -1
        loop@ for (element in mask) {
            if (newCaret < 0 && caret < text.length && i >= caret) newCaret = out.length
            if (i >= text.length) {
                // input used up: only literals right after it are completed, and only while typing at the end
                if (autocomplete && element != null && caret >= text.length) {
                    out.append(element)
                    continue@loop
                }
                break@loop
            }
            if (element != null) {
                if (text[i] == element) i++
                out.append(element)
            } else {
                while (i < text.length && !text[i].isDigit()) i++
                if (i >= text.length) break@loop
                out.append(text[i])
                extracted.append(text[i])
                i++
            }
        }
        if (newCaret < 0) newCaret = out.length
        val slots = mask.count { it == null }
        return Result(out.toString(), newCaret, extracted.toString(), extracted.length == slots)
    }

    companion object {
        @JvmStatic
        fun installOn(
            editText: EditText,
            primaryFormat: String,
            valueListener: ValueListener?
        ): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(primaryFormat, editText, valueListener)
            editText.addTextChangedListener(listener)
            return listener
        }

        private fun parse(format: String): List<Char?> {
            val elements = ArrayList<Char?>()
            var inBrackets = false
            for (c in format) {
                when {
                    c == '[' -> inBrackets = true
                    c == ']' -> inBrackets = false
                    inBrackets -> elements.add(null)
                    else -> elements.add(c)
                }
            }
            return elements
        }
    }
}
