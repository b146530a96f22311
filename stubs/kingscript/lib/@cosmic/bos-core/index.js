// Stand-in for the script SDK's built-in module @cosmic/bos-core: it exports nothing here.
