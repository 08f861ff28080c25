/*
 * Single-method callback interface that receives a ServerInfo value.
 */
package com.brivavex.games.common.ui;

import app.game.session.ServerInfo;

public interface EventListener {

    void onEvent(ServerInfo data);

}
