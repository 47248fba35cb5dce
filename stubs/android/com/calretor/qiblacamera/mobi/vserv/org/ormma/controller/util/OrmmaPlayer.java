// Stand-in for the ad service's ORMMA media player, which can't be had here: plays nothing.
package com.calretor.qiblacamera.mobi.vserv.org.ormma.controller.util;

public class OrmmaPlayer {

	public void pause() {
	}
}
