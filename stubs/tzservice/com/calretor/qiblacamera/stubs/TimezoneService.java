/*
 * Stand-in for the Google Time Zone web service
 * (https://maps.googleapis.com/maps/api/timezone/json) that TimezoneFinder asks. It serves the
 * same path on loopback, takes location=lat,lon and timestamp (seconds), finds the zone of the
 * position with timeshape and the offsets at that instant from Java's time zone rules.
 */
package com.calretor.qiblacamera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneRules;
import java.util.Optional;

import net.iakovlev.timeshape.TimeZoneEngine;

public class TimezoneService {

	public static final String PATH = "/maps/api/timezone/json";

	private static TimeZoneEngine engine;

	private final HttpServer server;

	/**
	 * Starts serving on 127.0.0.1 at the given port; 0 takes any free port.
	 */
	public TimezoneService(int port) throws IOException {
		synchronized (TimezoneService.class) {
			if (engine == null) {
				engine = TimeZoneEngine.initialize();
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		double lat = 0, lon = 0;
		long timestamp = 0;
		for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = param.split("=", 2);
			if (kv[0].equals("location")) {
				String[] latLon = kv[1].split(",");
				lat = Double.parseDouble(latLon[0]);
				lon = Double.parseDouble(latLon[1]);
			} else if (kv[0].equals("timestamp")) {
				timestamp = Long.parseLong(kv[1]);
			}
		}
		String json;
		Optional<ZoneId> zone = engine.query(lat, lon);
		if (zone.isPresent()) {
			Instant instant = Instant.ofEpochSecond(timestamp);
			ZoneRules rules = zone.get().getRules();
			json = "{\"status\":\"OK\",\"timeZoneId\":\"" + zone.get().getId()
					+ "\",\"rawOffset\":" + rules.getStandardOffset(instant).getTotalSeconds()
					+ ",\"dstOffset\":" + rules.getDaylightSavings(instant).getSeconds() + "}";
		} else {
			json = "{\"status\":\"ZERO_RESULTS\"}";
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Runs the stand-in by hand: the optional argument is the port (0 or none: any free port).
	 */
	public static void main(String[] args) throws IOException {
		TimezoneService service = new TimezoneService(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Time zone stand-in at " + service.getUrl());
	}
}
