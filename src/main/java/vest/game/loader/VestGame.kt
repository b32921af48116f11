package vest.game.loader

/** Marks a vest (packaged) game loader. */
interface VestGame
