#!/usr/bin/env bash
# Starts the local PostgreSQL 15 cluster (installing Debian's postgresql when missing) and creates
# the role new_test_lab with the databases new_test_lab (the service) and new_test_lab_test (tests).
# Run as root.
set -euo pipefail

if ! command -v pg_ctlcluster >/dev/null || [ ! -d /etc/postgresql/15/main ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
if ! pg_lsclusters -h | grep -q '^15 *main .*online'; then
    pg_ctlcluster 15 main start
fi

psql_admin() {
    runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"
}
if [ -z "$(psql_admin -c "SELECT 1 FROM pg_roles WHERE rolname = 'new_test_lab'")" ]; then
    psql_admin -c "CREATE ROLE new_test_lab LOGIN PASSWORD 'new_test_lab'"
fi
for db in new_test_lab new_test_lab_test; do
    if [ -z "$(psql_admin -c "SELECT 1 FROM pg_database WHERE datname = '$db'")" ]; then
        psql_admin -c "CREATE DATABASE $db OWNER new_test_lab"
    fi
done
