package com.gartaren.villagercheckers.net;

/** Status of a checkers game as reported to the client. */
public enum CheckersOutcome {
    /**
     * Ids are ordinals, so reordering or inserting constants changes what a sent id means.
     */
    ONGOING,
    PLAYER_WON,
    VILLAGER_WON,
    DRAW_FORTY_MOVE,
    DRAW_REPETITION,
    PLAYER_RESIGNED,
    ABANDONED;

    private static final CheckersOutcome[] VALUES = values();

    /**
     * An unknown id decodes as ABANDONED rather than throwing.
     */
    public static CheckersOutcome byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : ABANDONED;
    }

    public boolean isOver() {
        return this != ONGOING;
    }
}
