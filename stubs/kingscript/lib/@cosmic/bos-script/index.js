// Stand-in for the script SDK's built-in module @cosmic/bos-script: it exports nothing here.
