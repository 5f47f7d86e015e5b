/*
 * Single-method listener bound to CastStartEvent through EventListener's type parameter.
 */
package com.bitmovin.player.api.event.listener;

import com.bitmovin.player.api.event.data.CastStartEvent;

public interface OnCastStartListener extends EventListener<CastStartEvent> {
    void onCastStart(CastStartEvent event);
}
