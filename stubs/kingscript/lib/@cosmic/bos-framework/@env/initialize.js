// Stand-in for the script SDK's default env initialize script: a plain Config with no settings.
exports.Config = {};
