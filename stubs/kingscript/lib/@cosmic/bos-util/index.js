// Stand-in for the script SDK's built-in module @cosmic/bos-util: it exports nothing here.
