package com.example.fateprototype;

import com.example.fateprototype.host.ExampleHost;

/**
 * Each test runs on a fresh server of the example host, booted the way a player starts it. The mod's own static
 * state (duels, teams) lives for the whole run, so tests that touch it use names of their own.
 */
abstract class HostTest {
    protected final ExampleHost host = ExampleHost.start();

    /** Runs the lines through the example host and returns all that it printed, one line each. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            host.run(line).forEach(printed -> out.append(printed).append('\n'));
        }
        return out.toString();
    }
}
