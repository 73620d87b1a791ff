/*
 * Connects a script runtime library to native NFC callback registration. createInstance builds a
 * CallbackRegistry from an optional Tag and the jsObject handle it is given. execute expects such
 * a registry as its first parameter and dispatches by API name to one of three registration
 * methods, logging before and after each call. The namespace, method names, log tag and messages
 * are all computed at runtime by StringDecoder from key values.
 */
package app.bridge

import android.nfc.Tag

import com.solvavo.android.KonyApplication
import com.solvavo.libintf.JSLibrary
import com.solvavo.vm.Function
import com.solvavo.vm.LuaError
import com.solvavo.vm.LuaTable

/**
 * Kony [JSLibrary] that exposes NFC callback registration methods.
 */
class NfcLibrary : JSLibrary() {

    /**
     * Computed once per instance and used as the tag for every log message in execute.
     */
    private val logTag = StringDecoder.decodeTwoKeys(
        "",
        (FirstCharKey.value() xor 0x1311a323).toChar(),
        (SecondCharKey.value() xor 0x8ddd97b9.toInt()).toChar()
    )
    /**
     * The three API names are held in fields so that getMethods advertises exactly the strings
     * that the when in execute compares against; changing one field changes both places.
     */
    private val registerCallbackApi = StringDecoder.decodeThreeKeys(
        "",
        (FirstCharKey.value() xor 0x1311a383).toChar(),
        (FirstCharKey.value() xor 0x1311a372).toChar(),
        (ThirdCharKey.value() xor 0x5d60c6e3).toChar()
    )
    private val registerCallbackWithOptionsApi = StringDecoder.decodeTwoKeys(
        "",
        (FirstCharKey.value() xor 0x1311a3cd).toChar(),
        (ThirdCharKey.value() xor 0x5d60c6e5).toChar()
    )
    private val registerNamedCallbackApi = StringDecoder.decodeTwoKeys(
        "",
        (FourthCharKey.value() xor 0x4ef71d70).toChar(),
        (SecondCharKey.value() xor 0x8ddd97bf.toInt()).toChar()
    )

    /**
     * Unlike the method names, the namespace is recomputed on every call rather than cached in a
     * field.
     */
    override fun getNameSpace(): String? = StringDecoder.decodeThreeKeys(
        "",
        (ThirdCharKey.value() xor 0x5d60c641).toChar(),
        (ThirdCharKey.value() xor 0x5d60c6d0).toChar(),
        (FirstCharKey.value() xor 0x1311a357).toChar()
    )

    /**
     * Lists exactly the three names that execute handles; any other name reaching execute matches
     * the empty else branch.
     */
    override fun getMethods(): Array<String> =
        arrayOf(
            registerCallbackApi,
            registerCallbackWithOptionsApi,
            registerNamedCallbackApi
        )

    /**
     * If params is null or empty, or params[0] is not a CallbackRegistry, this returns an empty
     * array at once, with no logging and no error. That differs from an unknown api, which returns
     * a one-element array.
     */
    override fun execute(api: String?, params: Array<out Any?>?): Array<Any> {
        val registry = (if (!params.isNullOrEmpty()) params[0] as? CallbackRegistry else null)
            ?: return emptyArray()
        when (api) {
            registerCallbackApi -> {
                // The start message is logged before the argument count is checked, so a call that
                // then fails with LuaError still leaves this entry in the log.
                KonyApplication.getKonyLoggerInstance()
                    .log(
                        1, logTag, StringDecoder.decodeTwoKeys(
                            "",
                            (ThirdCharKey.value() xor 0x5d60c6d3).toChar(),
                            (SecondCharKey.value() xor 0x8ddd97b7.toInt()).toChar()
                        )
                    )
                // params cannot be null here, because the registry lookup above already returned
                // otherwise. Three slots are needed: the registry plus two Functions. Fewer raises
                // LuaError with code 101.
                if (params!!.size < 3) {
                    throw LuaError(
                        StringDecoder.decodeTwoKeys(
                            "",
                            (FourthCharKey.value() xor 0x4ef71de2).toChar(),
                            (ThirdCharKey.value() xor 0x5d60c6e1).toChar()
                        ), 101
                    )
                }
                // The casts use plain as, so an argument of the wrong type throws
                // ClassCastException rather than LuaError. Parameters beyond index 2 are ignored.
                registry.registerCallback(params[1] as Function, params[2] as Function)
                KonyApplication.getKonyLoggerInstance()
                    .log(
                        1, logTag, StringDecoder.decodeThreeKeys(
                            "",
                            (SecondCharKey.value() xor 0x8ddd979d.toInt()).toChar(),
                            (SecondCharKey.value() xor 0x8ddd9752.toInt()).toChar(),
                            (FourthCharKey.value() xor 0x4ef71d90).toChar()
                        )
                    )
            }
            registerCallbackWithOptionsApi -> {
                KonyApplication.getKonyLoggerInstance()
                    .log(
                        1, logTag, StringDecoder.decodeTwoKeys(
                            "",
                            (SecondCharKey.value() xor 0x8ddd97d8.toInt()).toChar(),
                            (SecondCharKey.value() xor 0x8ddd97bf.toInt()).toChar()
                        )
                    )
                // Five slots are needed: the registry, a LuaTable, a Boolean and two Functions, in
                // that order.
                if (params!!.size < 5) {
                    throw LuaError(
                        StringDecoder.decodeTwoKeys(
                            "",
                            (SecondCharKey.value() xor 0x8ddd9746.toInt()).toChar(),
                            (FourthCharKey.value() xor 0x4ef71d93).toChar()
                        ), 101
                    )
                }
                // The slots are passed through in order, so params[1..4] map directly onto the
                // registry method's four arguments. A Lua number or nil in slot 2 fails the
                // Boolean cast.
                registry.registerCallbackWithOptions(
                    params[1] as LuaTable,
                    params[2] as Boolean,
                    params[3] as Function,
                    params[4] as Function
                )
                KonyApplication.getKonyLoggerInstance()
                    .log(
                        1, logTag, StringDecoder.decodeThreeKeys(
                            "",
                            (SecondCharKey.value() xor 0x8ddd9724.toInt()).toChar(),
                            (FourthCharKey.value() xor 0x4ef71dbc).toChar(),
                            (SecondCharKey.value() xor 0x8ddd97bf.toInt()).toChar()
                        )
                    )
            }
            registerNamedCallbackApi -> {
                KonyApplication.getKonyLoggerInstance()
                    .log(
                        1, logTag, StringDecoder.decodeTwoKeys(
                            "",
                            (FirstCharKey.value() xor 0x1311a313).toChar(),
                            (ThirdCharKey.value() xor 0x5d60c6e3).toChar()
                        )
                    )
                // Four slots are needed: the registry, a String and two Functions.
                if (params!!.size < 4) {
                    throw LuaError(
                        StringDecoder.decodeThreeKeys(
                            "",
                            (ThirdCharKey.value() xor 0x5d60c691).toChar(),
                            (SecondCharKey.value() xor 0x8ddd9744.toInt()).toChar(),
                            (FirstCharKey.value() xor 0x1311a352).toChar()
                        ), 101
                    )
                }
                // The String is handed over unparsed; parsing happens inside the registry method.
                registry.parseAndRegisterCallback(
                    params[1] as String,
                    params[2] as Function,
                    params[3] as Function
                )
                KonyApplication.getKonyLoggerInstance()
                    .log(
                        1, logTag, StringDecoder.decodeTwoKeys(
                            "",
                            (FirstCharKey.value() xor 0x1311a31f).toChar(),
                            (FirstCharKey.value() xor 0x1311a35f).toChar()
                        )
                    )
            }
            else -> {}
        }
        // A successful call, or an unmatched api, returns a new empty Object wrapped in a
        // one-element array.
        return arrayOf(Any())
    }

    /**
     * The tag is null when params is null or empty, or when its first element is not a Tag.
     * jsObject is passed into the registry unchanged.
     */
    override fun createInstance(params: Array<Any?>?, jsObject: Long): Any {
        val tag = if (!params.isNullOrEmpty()) params[0] as? Tag else null
        return CallbackRegistry(tag, jsObject)
    }
}
