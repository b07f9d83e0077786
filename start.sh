#!/usr/bin/env bash
# Starts the app under Robolectric (see README): ./start.sh ['*#*#CODE#*#*' | ACTION ...]
cd "$(dirname "$0")" || exit 1
export JAVA_HOME=${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="$*"
