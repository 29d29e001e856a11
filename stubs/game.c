/* Stand-in for the game's native library (the C++ engine side is not in this project): loaded as libgame, it holds no functions. */
