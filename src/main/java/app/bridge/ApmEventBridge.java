/*
 * Wraps form events, URL loads, sub-events and exceptions as KonyAPMEvent objects and posts them
 * to EventDispatcher, each tagged with the ApmTarget given to the constructor. Each handler
 * returns at once while KonyAPM is disabled. It then asks the target whether it accepts the
 * event's id, and only after that obtains an event, fills its ids and metadata, sets its target
 * and posts it. Form event types are first translated through a static lookup table built once
 * when the class loads, and unmapped types pass through unchanged. The static counters are shared
 * by all instances and touched only by guarded checks in the handlers and the static initializer.
 */
package app.bridge;

import android.net.Uri;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;
import com.solvavo.vm.KonyJSException;

import java.util.Hashtable;

import org.json.JSONObject;

public class ApmEventBridge extends ApmListenerBase {

	/**
	 * Set once by the constructor. Each handler calls accepts on it before building an event and
	 * copies it onto every posted event.
	 */
	private ApmTarget eventTarget = null;

	private static final String DECODED_VALUE = StringDecoder.decode("",
			(char) (DecodeMask.get() ^ 0x5d60c635),
			(char) (DecodeSeed.get() ^ 0x8ddd97b9));

	/**
	 * Maps raw form event types to the ids sent on. The static initializer below fills it with
	 * seven entries, and it is only read afterwards. Because it is a Hashtable, looking up a null
	 * type throws NullPointerException.
	 */
	private static Hashtable<String, String> eventNames = null;

	// Counters of opaque checks; with these start values the checks never change them.
	public static int counterA = 50;
	public static int counterB = 1;
	public static int counterC = 2;
	public static int counterD = 0;

	static {

		// Capacity 7 matches the seven entries put below.
		eventNames = new Hashtable<String, String>(7);

		eventNames.put(StringDecoder.decode("", (char) (DecodeSeed.get() ^ 0x8ddd971a),
				(char) (DecodeMask.get() ^ 0x5d60c6e2)),
				StringDecoder.decodeTriple("", (char) (DecodeMask.get() ^ 0x5d60c61b),
						(char) (DecodeMask.get() ^ 0x5d60c62e),
                        (char) (DecodeKey.get() ^ 0x1311a351)));
		eventNames.put(StringDecoder.decodeTriple("", (char) (DecodeKey.get() ^ 0x1311a3b4),
				(char) (DecodeMask.get() ^ 0x5d60c6ae),
                (char) (DecodeMask.get() ^ 0x5d60c6e1)), StringDecoder.decode("",
                        (char) (DecodeKey.get() ^ 0x1311a378),
                        (char) (DecodeMask.get() ^ 0x5d60c6ea)));

		// With the start values this is (50 + 1) * 50 % 2 = 2550 % 2 = 0, equal to counterD, so
		// the block is skipped.
		if ((counterA + getOne()) * counterA % counterC != counterD) {
			counterA = getBaseValue();
			counterD = 60;
		}
		eventNames.put(StringDecoder.decodeTriple("", (char) (DecodeSalt.get() ^ 0x4ef71d35),
				(char) (DecodeSeed.get() ^ 0x8ddd9770),
                (char) (DecodeKey.get() ^ 0x1311a354)), StringDecoder.decodeTriple("",
                        (char) (DecodeMask.get() ^ 0x5d60c6a9), (char) (DecodeMask.get() ^ 0x5d60c680),
                        (char) (DecodeMask.get() ^ 0x5d60c6e1)));

		eventNames.put(StringDecoder.decode("", (char) (DecodeSalt.get() ^ 0x4ef71d9a),
                (char) (DecodeMask.get() ^ 0x5d60c6e2)), StringDecoder.decodeTriple("",
                (char) (DecodeMask.get() ^ 0x5d60c62a),
                (char) (DecodeSeed.get() ^ 0x8ddd973e), (char) (DecodeMask.get() ^ 0x5d60c6e4)));
		eventNames.put(StringDecoder.decodeTriple("", (char) (DecodeSeed.get() ^ 0x8ddd978e),
                (char) (DecodeSeed.get() ^ 0x8ddd9788), (char) (DecodeMask.get() ^ 0x5d60c6e7)),
				StringDecoder.decode("", (char) (DecodeMask.get() ^ 0x5d60c623),
						(char) (DecodeMask.get() ^ 0x5d60c6e4)));
		eventNames.put(StringDecoder.decode("", (char) (DecodeMask.get() ^ 0x5d60c656),
                (char) (DecodeKey.get() ^ 0x1311a353)), StringDecoder.decode("",
                (char) (DecodeKey.get() ^ 0x1311a320),
                (char) (DecodeKey.get() ^ 0x1311a35f)));

		eventNames.put(StringDecoder.decode("", (char) (DecodeKey.get() ^ 0x1311a37f),
                (char) (DecodeSalt.get() ^ 0x4ef71d93)), StringDecoder.decode("",
                (char) (DecodeKey.get() ^ 0x1311a3ed),
                        (char) (DecodeKey.get() ^ 0x1311a350)));

	}


	/**
	 * The target must be non-null, since every handler calls accepts on it after the enabled
	 * check.
	 */
	public ApmEventBridge(ApmTarget target) {

		eventTarget = target;

	}

	/**
	 * Translates the type, filters by the target, then sets the event's form, widget and metadata
	 * fields according to which id was chosen.
	 */
	@Override
	public void onFormEvent(String appId, String type, String formId, JSONObject metaData) {

		// Nothing is built or logged while APM is disabled.
		if (!KonyAPM.isEnabled()) {

            return;
        }

		// Types missing from the table give null here and fall back to the raw type below.
		final String eventId = eventNames.get(type);

		final String idVal;

		if (eventId != null) {

			idVal = eventId;

		} else {

			// 50 * 51 % 2 = 0 with the start values, so the counters stay as they are.
			if (counterA * (counterA + counterB) % counterC != 0) {
				counterA = getBaseValue();
				counterB = 9;
			}

			idVal = type;
		}

		// The filter sees the translated id, so for mapped types the target must accept the mapped
		// name, not the raw type.
		if (!eventTarget.accepts(idVal)) {

			return;
		}

		// obtain receives appId, idVal and formId, and the branches below overwrite widgetId and
		// formId per event kind.
		final KonyAPMEvent evt = KonyAPMEvent.obtain(appId, idVal, formId);
		// There are four outcomes. The outer else sets formId to the formId argument, the first
		// inner branch clears formId, and the second sets it to appId. An id reaching none of them
		// keeps what obtain set and carries no metadata.
		if (idVal != StringDecoder.decode("", (char) (DecodeSeed.get() ^ 0x8ddd9722),
				(char) (DecodeSalt.get() ^ 0x4ef71d90))
				&& idVal != StringDecoder.decode("", (char) (DecodeKey.get() ^ 0x1311a331),
				(char) (DecodeKey.get() ^ 0x1311a354))) {

			if (idVal == StringDecoder.decode("", (char) (DecodeSalt.get() ^ 0x4ef71d4e),
					(char) (DecodeSalt.get() ^ 0x4ef71d95))) {

				// Clears both ids, so this kind is reported without a form or widget.
				evt.widgetId = null;
				evt.formId = null;

				// Metadata is optional; when it is null nothing is logged and evt.metaData keeps
				// whatever obtain gave it.
				if (metaData != null) {

					KonyApplication.getKonyLoggerInstance().log(
							0, StringDecoder.decodeTriple("",
	                                        (char) (DecodeSalt.get() ^ 0x4ef71ddc),
	                                        (char) (DecodeSeed.get() ^ 0x8ddd975e),
	                                        (char) (DecodeKey.get() ^ 0x1311a357)),
							StringDecoder.decode("", (char) (DecodeMask.get() ^ 0x5d60c669),
	                                (char) (DecodeMask.get() ^ 0x5d60c6e1))
									+ metaData.toString());

					evt.metaData = metaData.toString();

				}

			} else if (idVal == StringDecoder.decode("", (char) (DecodeMask.get() ^ 0x5d60c692),
	                (char) (DecodeSeed.get() ^ 0x8ddd97b6))) {

				evt.widgetId = null;
				// The app id is placed in the form slot for this kind.
				evt.formId = appId;

				if (metaData != null) {

					KonyApplication.getKonyLoggerInstance().log(
							0,
							StringDecoder.decodeTriple("", (char) (DecodeSalt.get() ^ 0x4ef71dff),
									(char) (DecodeSeed.get() ^ 0x8ddd973f),
	                                        (char) (DecodeSalt.get() ^ 0x4ef71d93)),
							StringDecoder.decode("", (char) (DecodeKey.get() ^ 0x1311a34c),
	                                (char) (DecodeMask.get() ^ 0x5d60c6e7)) + metaData.toString());

					evt.metaData = metaData.toString();

				}

			}

		} else {

			evt.widgetId = null;
			// Keeps the caller's formId, replacing what obtain put there, while the widget id is
			// cleared.
			evt.formId = formId;

			if (metaData != null) {

				KonyApplication.getKonyLoggerInstance().log(
						0,
						StringDecoder.decodeTriple("", (char) (DecodeSalt.get() ^ 0x4ef71db0),
								(char) (DecodeSalt.get() ^ 0x4ef71dd7),
                                        (char) (DecodeSeed.get() ^ 0x8ddd97b8)),
						StringDecoder.decodeTriple("", (char) (DecodeKey.get() ^ 0x1311a317),
                                (char) (DecodeSalt.get() ^ 0x4ef71dd0),
                                (char) (DecodeSalt.get() ^ 0x4ef71d92))
								+ metaData.toString());

				evt.metaData = metaData.toString();

			}

		}

		// The target is attached last, just before posting, on every path that gets this far.
		evt.target = eventTarget;

		EventDispatcher.postEvent(evt);

	}

	/**
	 * Reports a URL load under a fixed event id. The script id comes from the widget id, then the
	 * URL query, then the URL prefix, in that order.
	 */
	@Override
	public void onUrlEvent(String url, Hashtable table, String widgetid) {

		// A null url passes both early returns and then throws at contains below.
		if (!KonyAPM.isEnabled()) return;

		if (!eventTarget.accepts(StringDecoder.decodeTriple("", (char) (DecodeKey.get() ^ 0x1311a3d1),
				(char) (DecodeSeed.get() ^ 0x8ddd979a), (char) (DecodeSeed.get() ^ 0x8ddd97bc)))) return;

		String scriptId = null;

		// Only URLs containing this marker try the widget id and the query parameter; all others
		// go straight to the prefix fallback.
		if (url.contains(StringDecoder.decode("", (char) (DecodeSeed.get() ^ 0x8ddd9755),
                (char) (DecodeSeed.get() ^ 0x8ddd97b8)))) {

			if (widgetid != null) {

				scriptId = widgetid;

			} else {

				try {

					// getQueryParameter returns null when the parameter is absent and throws for
					// non-hierarchical URIs. Either way scriptId stays null and the fallback below
					// runs.
					scriptId = Uri.parse(url).getQueryParameter(StringDecoder.decode("",
                            (char) (DecodeSalt.get() ^ 0x4ef71d30),
                            (char) (DecodeKey.get() ^ 0x1311a355)));

				} catch (Exception e) {

					// cannot parse
				}

			}
		}

        if (scriptId == null) {
            // (50 + 1) * 50 % 2 = 0 equals counterD with the start values, so nothing changes.
            if ((counterA + counterB) * counterA % counterC != counterD) {
                counterA = getBaseValue();
                counterD = 6;
            }
            // String.split treats its argument as a regular expression. Element 0 is the text
            // before the first match, or the whole url when there is no match.
            scriptId = url.split(StringDecoder.decode("", (char) (DecodeSalt.get() ^ 0x4ef71d35),
                    (char) (DecodeSeed.get() ^ 0x8ddd97bf)))[0];
        }

		// Unlike form events, the event id here is fixed and scriptId goes in the second slot.
		final KonyAPMEvent evt = KonyAPMEvent.obtain(StringDecoder.decode("",
                (char) (DecodeKey.get() ^ 0x1311a38a), (char) (DecodeKey.get() ^ 0x1311a35e)),
				scriptId);

		evt.target = eventTarget;

		EventDispatcher.postEvent(evt);
	}

	/**
	 * Follows the same steps as onUrlEvent but fills eventType and subEventType on an event
	 * obtained with no arguments.
	 */
	@Override
	public void onSubEvent(String eventType, String subEventType,
                           JSONObject metaData) {
        if (!KonyAPM.isEnabled())
            return;

        if (!eventTarget.accepts(StringDecoder.decodeTriple("",
                (char) (DecodeSalt.get() ^ 0x4ef71da1),
                (char) (DecodeSalt.get() ^ 0x4ef71d3c),
                (char) (DecodeSalt.get() ^ 0x4ef71d95))))
            return;

        String id = null;

        // A null eventType throws here. When the marker is present, an explicit subEventType wins
        // over a query parameter parsed from eventType.
        if (eventType.contains(StringDecoder.decodeTriple("",
                (char) (DecodeSalt.get() ^ 0x4ef71da7),
                (char) (DecodeSeed.get() ^ 0x8ddd9795),
                (char) (DecodeSeed.get() ^ 0x8ddd97bc)))) {

            if (subEventType != null) {

                id = subEventType;

            } else {

                try {

                    id = Uri.parse(eventType).getQueryParameter(
                            StringDecoder.decode("",
                                    (char) (DecodeMask.get() ^ 0x5d60c65a),
                                    (char) (DecodeSeed.get() ^ 0x8ddd97be)));

                    // With the start values this is 2550 % 2 = 0, equal to getZero(), so the
                    // counters stay.
                    if ((counterA + counterB) * counterA % counterC != getZero()) {
                        counterA = getBaseValue();
                        counterD = 0;
                    }

                } catch (Exception e) {

                    // cannot parse
                }

            }
        }

        if (id == null) {
            // Fallback when no id was found: the part of eventType before the first match of the
            // pattern.
            id = eventType
                    .split(StringDecoder
                            .decode("",
                                    (char) (DecodeKey.get() ^ 0x1311a367),
                                    (char) (DecodeSalt.get() ^ 0x4ef71d96)))[0];
        }

        // No ids are passed to obtain, so the type fields are assigned below instead.
        final KonyAPMEvent evt = KonyAPMEvent.obtain();

        evt.eventType = StringDecoder.decode("",
                (char) (DecodeSalt.get() ^ 0x4ef71dd0),
                (char) (DecodeSeed.get() ^ 0x8ddd97ba));
        evt.subEventType = id;

        // Null metadata leaves evt.metaData as obtain set it.
        if (metaData != null) {

            evt.metaData = metaData.toString();

        }

        evt.target = eventTarget;

        EventDispatcher.postEvent(evt);
	}

	/**
	 * Turns a Throwable into an event whose metadata is a JSON object of error details. Any
	 * failure while building or posting is logged at level 2 and the event is dropped.
	 */
	@Override
	public void onException(Throwable t) {

		if (!KonyAPM.isEnabled() || t == null) {

            return;
        }

		if (!eventTarget.accepts(StringDecoder.decode("", (char) (DecodeSeed.get() ^ 0x8ddd97e8),
				(char) (DecodeMask.get() ^ 0x5d60c6e2)))) {

            return;
        }

		// The message may be null and is passed as is.
		final KonyAPMEvent evt = KonyAPMEvent.obtain(StringDecoder.decode("",
                        (char) (DecodeMask.get() ^ 0x5d60c6ef), (char) (DecodeKey.get() ^ 0x1311a35f)),
				t.getMessage());

		JSONObject ext = null;

		try {

			ext = new JSONObject();

			// Script exceptions contribute message, file, source line, line number and stack
			// fields, and their message also becomes subEventType. Other throwables contribute
			// only getMessage().
			if (t instanceof KonyJSException) {

				final KonyJSException jsException = (KonyJSException) t;
				evt.subEventType = jsException.message;

				// org.json's put removes the key when the value is null, so absent fields simply
				// do not appear in the object.
				ext.put(StringDecoder.decodeTriple("", (char) (DecodeMask.get() ^ 0x5d60c690),
                                (char) (DecodeKey.get() ^ 0x1311a37c), (char) (DecodeSeed.get() ^ 0x8ddd97bd)),
						jsException.message);
				ext.put(StringDecoder.decode("", (char) (DecodeKey.get() ^ 0x1311a3df),
                                (char) (DecodeMask.get() ^ 0x5d60c6e0)), jsException.fileName);
				ext.put(StringDecoder.decode("", (char) (DecodeSeed.get() ^ 0x8ddd97f9),
                        (char) (DecodeSalt.get() ^ 0x4ef71d99)), jsException.sourceLine);
				ext.put(StringDecoder.decode("", (char) (DecodeMask.get() ^ 0x5d60c66a),
                        (char) (DecodeMask.get() ^ 0x5d60c6e6)), jsException.lineNumber);
				ext.put(StringDecoder.decodeTriple("", (char) (DecodeKey.get() ^ 0x1311a3ce),
                                (char) (DecodeSeed.get() ^ 0x8ddd9789), (char) (DecodeSalt.get() ^ 0x4ef71d91)),
						jsException.stackTrack);

			} else {

				ext.put(StringDecoder.decodeTriple("", (char) (DecodeSeed.get() ^ 0x8ddd9707),
                                (char) (DecodeKey.get() ^ 0x1311a37e), (char) (DecodeSalt.get() ^ 0x4ef71d95)),
                        t.getMessage());
            }
        } catch (Exception e) {

			// Logs the stack trace at level 2, then abandons the event without posting.
			KonyApplication.getKonyLoggerInstance().log(2,
					StringDecoder.decode("", (char) (DecodeMask.get() ^ 0x5d60c685),
                            (char) (DecodeKey.get() ^ 0x1311a35f)),
					Log.getStackTraceString(e));

			return;
		}

        try {

            // Guarded separately, so a failure while converting to a string also stops before
            // posting.
            evt.metaData = ext.toString();
        } catch (Exception e) {

            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decode("", (char) (DecodeMask.get() ^ 0x5d60c685),
                            (char) (DecodeKey.get() ^ 0x1311a35f)),
                    Log.getStackTraceString(e));

            return;
        }

        // 2550 % 2 = 0 with the start values, so counterA and counterD keep their values.
        if ((counterA + counterB) * counterA % counterC != getZero()) {
            counterA = 8;
            counterD = getBaseValue();
        }

		// A failure inside postEvent is caught and logged like the earlier steps instead of
		// reaching the caller.
		try {

			evt.target = eventTarget;

			EventDispatcher.postEvent(evt);
		} catch (Exception e) {

			KonyApplication.getKonyLoggerInstance().log(2,
					StringDecoder.decode("", (char) (DecodeMask.get() ^ 0x5d60c685),
                            (char) (DecodeKey.get() ^ 0x1311a35f)),
					Log.getStackTraceString(e));

			return;
		}

	}

    /**
     * Constant helpers used by the counter checks. getZero and getOne return 0 and 1, and
     * getBaseValue returns the value assigned to counterA when one of the checks fires.
     */
    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    public static int getBaseValue() {
        return 41;
    }
}
