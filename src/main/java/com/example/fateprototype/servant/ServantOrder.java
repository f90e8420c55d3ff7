/*
 * Four orders for a servant's behavior, with no data attached.
 */
package com.example.fateprototype.servant;

public enum ServantOrder {
    FOLLOW,
    GUARD,
    RETREAT,
    ATTACK_UNTIL_DEATH
}
