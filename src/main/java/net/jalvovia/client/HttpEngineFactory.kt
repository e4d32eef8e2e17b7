package net.jalvovia.client

import net.jalvovia.client.G_2

/**
 * Each call builds a new G_2 through its constructor reference.
 */
internal val defaultEngineFactory: () -> G_2 = ::G_2
