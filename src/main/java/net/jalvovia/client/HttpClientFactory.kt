package net.jalvovia.client

import net.jalvovia.client.A_2

/**
 * Each call builds a new A_2 through its constructor reference.
 */
val HttpClient: () -> A_2 = ::A_2
