/*
 * Holds a static lookup from numeric error and warning codes to Android string resources, and
 * fills numbered placeholders in the resolved text.
 */
package com.bitmovin.player.services.errors;

import android.content.Context;
import android.util.SparseIntArray;

import com.bitmovin.player.R;

import org.apache.commons.lang3.StringUtils;

public class ErrorMessages {
    // Maps error and warning codes to their message string resources
    private static final SparseIntArray messageResIds = new SparseIntArray();

    static {
        // Registration order does not matter, since SparseIntArray keeps its keys sorted; putting
        // the same code twice would overwrite the earlier entry.
        messageResIds.put(1016, R.string.license_error);
        messageResIds.put(1017, R.string.license_error_invalid_domain);
        messageResIds.put(1018, R.string.license_error_invalid_server_url);
        messageResIds.put(1020, R.string.source_error);
        messageResIds.put(3011, R.string.drm_http_status_error);
        messageResIds.put(4004, R.string.drm_key_expired);
        messageResIds.put(3000, R.string.unknown_error);
        messageResIds.put(4005, R.string.player_setup_error);
        messageResIds.put(3021, R.string.drm_unsupported_error);
        messageResIds.put(4000, R.string.drm_session_error);
        messageResIds.put(4001, R.string.file_access_error);
        messageResIds.put(3019, R.string.drm_request_error);
        messageResIds.put(4002, R.string.locked_folder_error);
        messageResIds.put(4003, R.string.dead_lock_error);
        messageResIds.put(4007, R.string.no_options_available_error);
        messageResIds.put(2200, R.string.offline_error);
        messageResIds.put(2201, R.string.offline_insufficient_storage);
        messageResIds.put(2202, R.string.offline_download_failed);
        messageResIds.put(5002, R.string.unsupported_codec_or_format);
        messageResIds.put(4006, R.string.could_not_load_track);
        messageResIds.put(4008, R.string.drm_security_level_setup_warning);
    }

    public static String formatMessage(Context context, int errorCode, String... params) {
        // The code must be registered above: SparseIntArray.get yields 0 for an unknown key, and
        // that 0 is then passed to getString as the resource id.
        String message = context.getString(messageResIds.get(errorCode));
        // Each params[i] replaces every occurrence of {{i}}; for example the text "Download of
        // {{0}} failed" with params {"a.mp4"} becomes "Download of a.mp4 failed", while
        // placeholders without a matching param stay in the text.
        for (int i = 0; i < params.length; i++) {
            message = StringUtils.replace(message, "{{" + i + "}}", params[i]);
        }
        return message;
    }
}
